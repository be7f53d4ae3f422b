/*
 * Empty FileProvider subclass that adds no behaviour; the manifest can declare it as a provider.
 */
package com.galsario.android.mylib.utils;

import android.support.v4.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
