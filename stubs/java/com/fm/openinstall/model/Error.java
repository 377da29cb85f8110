/* Stand-in for the OpenInstall SDK (install-attribution service): see README "Stand-ins". */
package com.fm.openinstall.model;

/** Why a request gave no attribution data. */
public class Error {
  private final String message;

  public Error(String message) {
    this.message = message;
  }

  @Override
  public String toString() {
    return message;
  }
}
