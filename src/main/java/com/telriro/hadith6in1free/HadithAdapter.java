/*
 * Only a holder for HadithTag, which BookmarkAdapter fills per row and attaches to the share
 * button.
 */
package com.telriro.hadith6in1free;

public class HadithAdapter {
	/**
	 * What a row's share button carries: the hadith that the share methods send.
	 */
	public static class HadithTag {
		public String bookName;
		public String collectionName;
		public String bookReference;
		public String narrated;
		public String hadithDetails;
	}
}
