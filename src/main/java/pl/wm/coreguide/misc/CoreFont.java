package pl.wm.coreguide.misc;

import android.content.Context;
import android.graphics.Typeface;

import com.mikepenz.iconics.typeface.IIcon;
import com.mikepenz.iconics.typeface.ITypeface;

import pl.wm.coreguide.R;
import pl.wm.mobilneapi.ui.helpers.FontFactory;

/**
 * The guide's icon font and the glyphs the screens use.
 */
public class CoreFont implements ITypeface {
    private static final CoreFont INSTANCE = new CoreFont();

    @Override
    public Typeface getTypeface(Context context) {
        return FontFactory.getInstance().getFont(context.getString(R.string.font_fontello), context);
    }

    public enum Icon implements IIcon {
        sod_overflow('\u2261'),
        sod_map('\u25A6'),
        sod_map_sattelite('\u25A3');

        private final char character;

        Icon(char character) {
            this.character = character;
        }

        @Override
        public char getCharacter() {
            return character;
        }

        @Override
        public ITypeface getTypeface() {
            return INSTANCE;
        }
    }
}
