/* Stand-in for React Native (host program, not rebuilt): see README "Stand-ins". */
package com.facebook.react.uimanager;

import android.view.View;

public abstract class BaseViewManager<T extends View, C extends LayoutShadowNode> extends ViewManager<T, C> {}
