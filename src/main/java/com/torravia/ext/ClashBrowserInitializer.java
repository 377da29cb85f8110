/*
 * A ContentProvider used only for its onCreate, which Android runs at process start before
 * Application.onCreate, to register the application with ProcessChecker. Every data method is a
 * stub that returns null or 0.
 */
package com.torravia.ext;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.core.ProcessChecker;

public final class ClashBrowserInitializer extends ContentProvider {
   @Override
   public boolean onCreate() {
      Context context = this.getContext();
      Context applicationContext;
      // getContext() may be null; both steps then fall back to null and registration is skipped.
      if (context != null) {
         applicationContext = context.getApplicationContext();
      } else {
         applicationContext = null;
      }

      Application application;
      if (applicationContext instanceof Application) {
         application = (Application)applicationContext;
      } else {
         application = null;
      }

      if (application != null) {
         ProcessChecker.register(application);
      }

      // Returning true marks the provider as loaded even when registration was skipped.
      return true;
   }

   @Override
   public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
      return null;
   }

   @Override
   public String getType(Uri uri) {
      return null;
   }

   @Override
   public Uri insert(Uri uri, ContentValues values) {
      return null;
   }

   @Override
   public int delete(Uri uri, String selection, String[] selectionArgs) {
      return 0;
   }

   @Override
   public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
      return 0;
   }

}
