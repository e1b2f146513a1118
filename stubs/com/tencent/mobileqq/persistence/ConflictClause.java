// Stand-in for the host's persistence layer: what SQLite does when a row breaks a uniqueConstraints.
package com.tencent.mobileqq.persistence;

public enum ConflictClause {
    /** The older row goes and the new one takes its place. */
    REPLACE
}
