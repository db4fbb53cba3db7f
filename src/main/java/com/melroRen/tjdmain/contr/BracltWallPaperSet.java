/*
 * Nested holder for display layout values; timeTop starts at 1, timeBottom at 3 and every other
 * field at 0.
 */
package com.melroRen.tjdmain.contr;

public class BracltWallPaperSet {




    public static class WallPaperSetData {
        public int timePosition = 0;
        public int timeTop = 1;
        public int timeBottom = 3;
        public int ContentColor = 0;
        public int DialSelect = 0; //当前刻度盘索引
        public int DefaultBg = 0; //默认背景索引

    }

    public BracltWallPaperSet()
    {
    }

}
