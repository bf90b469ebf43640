package pl.wm.database.base;

import java.util.List;

import pl.wm.database.menus;
import pl.wm.mobilneapi.dao.MenuAction;

/**
 * A menu row: its kind (header, element or separator), its place in the tree and the ids, given as
 * a comma-separated list, that its action takes.
 */
public abstract class MenusBase implements MenuAction {
    public abstract String getType();

    public abstract Long getParent_id();

    public abstract String getIds();

    public abstract List<menus> getMenusList();

    public boolean isHeader() {
        // Type checks ignore case, and a null type is none of the three kinds.
        return "header".equalsIgnoreCase(getType());
    }

    public boolean isElement() {
        return "element".equalsIgnoreCase(getType());
    }

    public boolean isSeparator() {
        return "separator".equalsIgnoreCase(getType());
    }

    public boolean hasParent() {
        // Both null and 0 mark a top-level row, the same rule the drawer query in MObjects uses.
        return getParent_id() != null && getParent_id() != 0;
    }

    @Override
    public long[] getActionIds() {
        String ids = getIds() == null ? "" : getIds().trim();
        if (ids.isEmpty()) {
            return new long[0];
        }
        // Spaces around commas are allowed: " 3, 4 ,5" gives [3, 4, 5]. A part that is not a
        // number throws NumberFormatException.
        String[] parts = ids.split("\\s*,\\s*");
        long[] result = new long[parts.length];
        for (int i = 0; i < parts.length; i++) {
            result[i] = Long.parseLong(parts[i]);
        }
        return result;
    }
}
