/*
 * Returns the text after the last dot of a file's name, or an empty string if it has none; for
 * "a.tar.gz" it gives "gz".
 */
package io;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

import kotlin.text.StringsKt;

abstract class FileExtensions {

    public static String getExtension(File file) {
        Intrinsics.checkNotNullParameter(file, "<this>");
        String name = file.getName();
        Intrinsics.checkNotNullExpressionValue(name, "name");
        return StringsKt.substringAfterLast(name, '.', "");
    }
}
