package com.zenderix.xinghe.utils;

public final class BitUtils {
    private BitUtils() {
        throw new IllegalStateException();
    }

    /**
     * 添加多个标志位
     *
     * @param all 所有标志位
     * @param f   待添加标志位
     * @return 标志位
     */
    public static int addFlag(int all, int... f) {
        // A null varargs array returns all unchanged.
        if (f != null) {
            for (int flag : f) {
                all |= flag;
            }
        }
        return all;
    }

    /**
     * 清除多个标志位，如果待清除标志位不存在，保持原本不变
     *
     * @param all 所有标志位
     * @param f   待清除标志位
     */
    public static int clearFlag(int all, int... f) {
        if (f != null) {
            for (int flag : f) {
                all &= ~flag;
            }
        }
        return all;
    }

    /**
     * True only when every bit of f is set, e.g. all=0b0110, f=0b0011 gives false. f=0 always
     * gives true.
     */
    public static boolean containsFlag(int all, int f) {
        return (all & f) == f;
    }
}
