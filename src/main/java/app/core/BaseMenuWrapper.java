/*
 * Caches one MenuItemWrapper per SupportMenuItem, so wrapping the same item again returns the same
 * wrapper, and drops cache entries by item id, by group or all at once.
 */
package app.core;

import android.content.Context;
import android.view.MenuItem;
import android.view.SubMenu;

import androidx.core.internal.view.SupportMenuItem;

public abstract class BaseMenuWrapper {
  public final Context context;
  public MenuItemMap menuItems;
  public MenuItemMap subMenus;

  public BaseMenuWrapper(Context context) {
    this.context = context;
  }

  public final void removeGroup(int groupId) {
    if (menuItems == null) return;

    // removeAt shifts later entries down, so i-- makes the loop recheck the same index and
    // adjacent members of the group are not skipped.
    for (var i = 0; i < menuItems.size(); i++) {
      var menuItem = (SupportMenuItem) menuItems.keyAt(i);
      if (menuItem.getGroupId() == groupId) {
        menuItems.removeAt(i);
        i--;
      }
    }
  }

  /**
   * Removes only the first cached entry whose item id matches.
   */
  public final void removeItem(int id) {
    if (menuItems == null) return;

    for (var i = 0; i < menuItems.size(); i++) {
      var menuItem = (SupportMenuItem) menuItems.keyAt(i);
      if (menuItem.getItemId() == id) {
        menuItems.removeAt(i);
        return;
      }
    }
  }

  public final SubMenu wrapSubMenu(SubMenu subMenu) {
    return subMenu;
  }

  /**
   * Items that are not a SupportMenuItem pass through unwrapped; the map is created on first use.
   */
  public final android.view.MenuItem wrapMenuItem(android.view.MenuItem menuItem) {
    if (!(menuItem instanceof SupportMenuItem)) {
      return menuItem;
    }

    var supportMenuItem = (SupportMenuItem) menuItem;
    if (menuItems == null) {
      menuItems = new MenuItemMap();
    }

    var wrappedItem = (MenuItem) menuItems.get(supportMenuItem);
    if (wrappedItem == null) {
      wrappedItem = new MenuItemWrapper(context, supportMenuItem);
      menuItems.put(supportMenuItem, wrappedItem);
    }

    return wrappedItem;
  }

  public final void clear() {
    if (menuItems != null) {
      menuItems.clear();
    }

    if (subMenus != null) {
      subMenus.clear();
    }
  }
}
