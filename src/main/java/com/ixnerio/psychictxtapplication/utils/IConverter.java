/*
 * Callback that receives the image file ImageConverterTask produces on success.
 */
package com.ixnerio.psychictxtapplication.utils;

import java.io.File;

public interface IConverter {
    void getConvertedFile(File file);
}
