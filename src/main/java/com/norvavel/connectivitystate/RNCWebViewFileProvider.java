package com.norvavel.connectivitystate;

import app.core.BaseFileProvider;

/**
 * FileProvider for RNCWebView.
 */
public class RNCWebViewFileProvider extends BaseFileProvider {}
