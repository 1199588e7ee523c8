/* Stand-in for the cast library's button factory: no cast device is here, so it hands back the menu item. */
package t1;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

public class a_2 {

    public static MenuItem a(Context context, Menu menu, int menuItemId) {

        return menu.findItem(menuItemId);
    }
}
