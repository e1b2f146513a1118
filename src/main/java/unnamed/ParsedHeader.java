/*
 * Result of parseHeader: a version, a type from 0 to 2, and a timestamp filled only for type 0.
 */
package unnamed;

/**
 * 已经解析过的数据头对象
 */
public class ParsedHeader {

    public int version;

    public long timestamp;

    public int type;

}
