// Stand-in for the host app's TeamWorkFileImportInfo: facts for importing a file into online docs (not used by favourites).
package com.tencent.mobileqq.teamwork;

public class TeamWorkFileImportInfo {
}
