/*
 * Adds Item_list row helpers to BaseActivity. setupItemList finds a row by id and applies a name,
 * a click listener and an optional icon. The other three methods call it, either with icon 0 or
 * with a flag that hides the row's divider.
 */
package dino.EasyPay.UI.Base;

import android.view.View;

import dino.EasyPay.R;
import dino.EasyPay.UI.CustomWidget.Item_list;

public class ItemListActivity extends BaseActivity {

    public Item_list setupItemList(int list_id, int name, int icon,
                                   View.OnClickListener listener) {
        Item_list tmp = (Item_list) findViewById(list_id);
        // A missing id produces a toast and a new, unattached Item_list; no name, listener or icon
        // is applied to it.
        if (tmp == null) {
            showMessageRes(R.string.err_get_widget_fail);
            tmp = new Item_list(this);
            return tmp;
        }
        tmp.setName(name);
        tmp.setOnClickListener(listener);
        // An icon of 0 means the row keeps no name icon.
        if (icon != 0)
            tmp.setNameIcon(icon);
        return tmp;
    }

    public Item_list findItemListChecked(int list_id, int name, int icon,
                                         View.OnClickListener listener, boolean checked) {
        Item_list item_list = setupItemList(list_id, name, icon, listener);
        // When checked is true, the row's divider is hidden.
        if (checked)
            item_list.hideDivider();
        return item_list;
    }

    public Item_list findItemListDefault(int list_id, int name,
                                         View.OnClickListener listener) {
        return setupItemList(list_id, name, 0, listener);
    }

    public Item_list findItemListWithCheck(int list_id, int name,
                                           View.OnClickListener listener, boolean selected) {
        Item_list item_list = setupItemList(list_id, name, 0, listener);
        if (selected)
            item_list.hideDivider();
        return item_list;
    }
}
