package app.core;

import androidx.core.content.FileProvider;

/** Serves the app's files to other apps through content URIs, as its manifest entry's paths allow. */
public class BaseFileProvider extends FileProvider {
}
