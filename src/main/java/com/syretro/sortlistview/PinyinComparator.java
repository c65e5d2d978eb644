/*
 * Sorts SortModel rows by sort letter, counting a null letter as "#", and puts "#" after every
 * other letter. Ties are broken by name, with a null name counted as empty.
 */
package com.syretro.sortlistview;

import java.util.Comparator;

/**
 * Orders rows by their sort letter, "#" last, then by name.
 */
public class PinyinComparator implements Comparator<SortModel> {

	@Override
	public int compare(SortModel o1, SortModel o2) {
		String l1 = o1.getSortLetters() == null ? "#" : o1.getSortLetters();
		String l2 = o2.getSortLetters() == null ? "#" : o2.getSortLetters();
		// Example: "#" against "a" returns 1, so the "#" row goes after the "a" row.
		if (!l1.equals(l2)) {
			if (l1.equals("#")) {
				return 1;
			} else if (l2.equals("#")) {
				return -1;
			}
			return l1.compareTo(l2);
		}
		String n1 = o1.getName() == null ? "" : o1.getName();
		String n2 = o2.getName() == null ? "" : o2.getName();
		return n1.compareTo(n2);
	}
}
