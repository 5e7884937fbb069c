/*
 * Places SQLite database files in a "database" folder under the directory from
 * MyFileUtil.getAppDir instead of the default location. Both openOrCreateDatabase overloads
 * resolve the file through getDatabasePath, which adds ".db" when it is missing and creates the
 * parent folder before the open call.
 */
package com.cytatec.youfu.module.db;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import com.cytatec.youfu.common.utils.MyFileUtil;

import java.io.File;

class DBContext extends ContextWrapper {
    private final static String DEBUG_CONTEXT = "DatabaseContext";

    public DBContext(Context base) {
        super(base);
    }

    @Override
    public File getDatabasePath(String name) {
        // For example, the name "compose" becomes <appDir>/database/compose.db, and the name
        // "compose.db" is left as is.
        String dirPath = MyFileUtil.getAppDir() + File.separator + "database" + File.separator + name;
        File result = null;
        if (!dirPath.endsWith(".db")) {
            dirPath += ".db";
        }
        File dir = new File(dirPath);
        // The folder is created here so that the open call below finds an existing directory.
        if (!dir.getParentFile().exists()) {
            dir.getParentFile().mkdirs();
        }
        result = new File(dirPath);
        return result;
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        // The error handler is dropped, and the call goes on to the three-argument overload.
        return openOrCreateDatabase(name, mode, factory);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        File file = getDatabasePath(name);
        // Mode and factory are not passed on, so the file opens with a null cursor factory.
        SQLiteDatabase result = SQLiteDatabase.openOrCreateDatabase(file, null);
        return result;
    }
}
