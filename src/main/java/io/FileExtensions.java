package io;

import runtime.Preconditions;

import java.io.File;

import text.StringUtils;

abstract class FileExtensions extends FileSystemBase {

    public static String getExtension(File file) {
        Preconditions.checkParameterNotNull(file, "<this>");
        String name = file.getName();
        Preconditions.checkExpressionNotNull(name, "name");
        return StringUtils.substringAfterLast(name, '.', "");
    }
}
