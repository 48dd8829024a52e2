/*
 * Uses FileProvider's behavior unchanged, under a class name that belongs to this library.
 */
package com.galvofen.updatehelper;

import androidx.core.content.FileProvider;

public class UpdateFileProvider extends FileProvider {

}
