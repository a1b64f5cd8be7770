// Stand-in for the Umeng share board settings (vendor share service, not served); used only as a
// field type.
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {
}
