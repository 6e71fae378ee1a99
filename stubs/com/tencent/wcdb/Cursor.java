// Stand-in for WCDB's com.tencent.wcdb.Cursor: the platform Cursor under WCDB's name.
package com.tencent.wcdb;

public interface Cursor extends android.database.Cursor {
}
