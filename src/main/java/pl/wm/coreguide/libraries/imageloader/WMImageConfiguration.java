package pl.wm.coreguide.libraries.imageloader;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import pl.wm.mobilneapi.ui.helpers.MImageConfiguration;

public class WMImageConfiguration {

    public static DisplayImageOptions displayImageOptions(int placeholderColorRes) {
        return MImageConfiguration.displayImageOptions(placeholderColorRes);
    }

    /**
     * Like displayImageOptions, but the view keeps what it shows until the new picture is there.
     */
    public static DisplayImageOptions instantDisplayImageOptions(int placeholderColorRes) {
        return new DisplayImageOptions.Builder().cloneFrom(displayImageOptions(placeholderColorRes))
                .showImageOnLoading(null).resetViewBeforeLoading(false).build();
    }
}
