/*
 * Creates the plain details screen for one object, with no map, and leaves all display to
 * ObjectDetailsBaseFragment.
 */
package pl.wm.coreguide.modules.objects.details;

import android.os.Bundle;

/**
 * The plain details screen of an object.
 */
public class ObjectDetailsFragment extends ObjectDetailsBaseFragment {

    public static ObjectDetailsFragment newInstance(long objectId) {
        ObjectDetailsFragment result = new ObjectDetailsFragment();
        Bundle bundle = new Bundle(1);
        // The id goes under the base class's OBJECT key.
        bundle.putLong(OBJECT, objectId);
        result.setArguments(bundle);
        return result;
    }
}
