/*
 * Gathers the data arrays of the numbered GroupNResourceM types into five lookup tables, one per
 * group, so a resource is fetched by table and position instead of by type name. Each table stores
 * references to those existing arrays, so groupNResources[k] and GroupNResourcek.data are the same
 * object, and a write to an element of either is seen through both. The tables are built when this
 * interface is first initialized, which also triggers initialization of every type they list. The
 * final modifier freezes only each table reference; any slot can still be reassigned at run time.
 */
package com.Game._Android.data;

import com.Game._Android.common.GameConstants;

/**
 * Implementers also receive ResourceConstants and GameConstants; the five tables are implicitly
 * public and static, since interface fields always are, and any class implementing this interface
 * can name them unqualified.
 */
public interface ResourceIndex extends ResourceConstants, GameConstants
{
	/**
	 * Group 0 table of 44 entries, valid indices 0 to 43; entry k is Group0Resourcek.data because
	 * the list is kept in numeric order, so inserting or removing a type mid-list shifts every
	 * later index.
	 */
	final static int[][] group0Resources = 
	{
			Group0Resource0.data, Group0Resource1.data, Group0Resource2.data, Group0Resource3.data,
			Group0Resource4.data, Group0Resource5.data, Group0Resource6.data, Group0Resource7.data,
			Group0Resource8.data, Group0Resource9.data, Group0Resource10.data, Group0Resource11.data,
			Group0Resource12.data, Group0Resource13.data, Group0Resource14.data, Group0Resource15.data,
			Group0Resource16.data, Group0Resource17.data, Group0Resource18.data, Group0Resource19.data,
			Group0Resource20.data, Group0Resource21.data, Group0Resource22.data, Group0Resource23.data,
			Group0Resource24.data, Group0Resource25.data, Group0Resource26.data, Group0Resource27.data,
			Group0Resource28.data, Group0Resource29.data, Group0Resource30.data, Group0Resource31.data,
			Group0Resource32.data, Group0Resource33.data, Group0Resource34.data, Group0Resource35.data,
			Group0Resource36.data, Group0Resource37.data, Group0Resource38.data, Group0Resource39.data,
			Group0Resource40.data, Group0Resource41.data, Group0Resource42.data, Group0Resource43.data
	};

	/**
	 * Group 1 table of 35 entries, indices 0 to 34; for example group1Resources[34] is
	 * Group1Resource34.data, and group1Resources[35] throws ArrayIndexOutOfBoundsException.
	 */
	final static int[][] group1Resources = 
	{
			Group1Resource0.data, Group1Resource1.data, Group1Resource2.data, Group1Resource3.data,
			Group1Resource4.data, Group1Resource5.data, Group1Resource6.data, Group1Resource7.data,
			Group1Resource8.data, Group1Resource9.data, Group1Resource10.data, Group1Resource11.data,
			Group1Resource12.data, Group1Resource13.data, Group1Resource14.data, Group1Resource15.data,
			Group1Resource16.data, Group1Resource17.data, Group1Resource18.data, Group1Resource19.data,
			Group1Resource20.data, Group1Resource21.data, Group1Resource22.data, Group1Resource23.data,
			Group1Resource24.data, Group1Resource25.data, Group1Resource26.data, Group1Resource27.data,
			Group1Resource28.data, Group1Resource29.data, Group1Resource30.data, Group1Resource31.data,
			Group1Resource32.data, Group1Resource33.data, Group1Resource34.data
	};

	/**
	 * Group 2 table of 58 entries, indices 0 to 57, listed in the same numeric order so position
	 * equals the suffix of the type name.
	 */
	final static int[][] group2Resources = 
	{
			Group2Resource0.data, Group2Resource1.data, Group2Resource2.data, Group2Resource3.data,
			Group2Resource4.data, Group2Resource5.data, Group2Resource6.data, Group2Resource7.data,
			Group2Resource8.data, Group2Resource9.data, Group2Resource10.data, Group2Resource11.data,
			Group2Resource12.data, Group2Resource13.data, Group2Resource14.data, Group2Resource15.data,
			Group2Resource16.data, Group2Resource17.data, Group2Resource18.data, Group2Resource19.data,
			Group2Resource20.data, Group2Resource21.data, Group2Resource22.data, Group2Resource23.data,
			Group2Resource24.data, Group2Resource25.data, Group2Resource26.data, Group2Resource27.data,
			Group2Resource28.data, Group2Resource29.data, Group2Resource30.data, Group2Resource31.data,
			Group2Resource32.data, Group2Resource33.data, Group2Resource34.data, Group2Resource35.data,
			Group2Resource36.data, Group2Resource37.data, Group2Resource38.data, Group2Resource39.data,
			Group2Resource40.data, Group2Resource41.data, Group2Resource42.data, Group2Resource43.data,
			Group2Resource44.data, Group2Resource45.data, Group2Resource46.data, Group2Resource47.data,
			Group2Resource48.data, Group2Resource49.data, Group2Resource50.data, Group2Resource51.data,
			Group2Resource52.data, Group2Resource53.data, Group2Resource54.data, Group2Resource55.data,
			Group2Resource56.data, Group2Resource57.data
	};

	/**
	 * Group 3 table of 42 entries, indices 0 to 41; adding a Group3Resource type has no effect
	 * here until its data field is appended at the end of this list.
	 */
	final static int[][] group3Resources = 
	{
			Group3Resource0.data, Group3Resource1.data, Group3Resource2.data, Group3Resource3.data,
			Group3Resource4.data, Group3Resource5.data, Group3Resource6.data, Group3Resource7.data,
			Group3Resource8.data, Group3Resource9.data, Group3Resource10.data, Group3Resource11.data,
			Group3Resource12.data, Group3Resource13.data, Group3Resource14.data, Group3Resource15.data,
			Group3Resource16.data, Group3Resource17.data, Group3Resource18.data, Group3Resource19.data,
			Group3Resource20.data, Group3Resource21.data, Group3Resource22.data, Group3Resource23.data,
			Group3Resource24.data, Group3Resource25.data, Group3Resource26.data, Group3Resource27.data,
			Group3Resource28.data, Group3Resource29.data, Group3Resource30.data, Group3Resource31.data,
			Group3Resource32.data, Group3Resource33.data, Group3Resource34.data, Group3Resource35.data,
			Group3Resource36.data, Group3Resource37.data, Group3Resource38.data, Group3Resource39.data,
			Group3Resource40.data, Group3Resource41.data
	};

	/**
	 * Group 4 table, the largest, with 81 entries at indices 0 to 80; group4Resources[80] is
	 * Group4Resource80.data, and any index of 81 or more throws ArrayIndexOutOfBoundsException.
	 */
	final static int[][] group4Resources = 
	{
			Group4Resource0.data, Group4Resource1.data, Group4Resource2.data, Group4Resource3.data,
			Group4Resource4.data, Group4Resource5.data, Group4Resource6.data, Group4Resource7.data,
			Group4Resource8.data, Group4Resource9.data, Group4Resource10.data, Group4Resource11.data,
			Group4Resource12.data, Group4Resource13.data, Group4Resource14.data, Group4Resource15.data,
			Group4Resource16.data, Group4Resource17.data, Group4Resource18.data, Group4Resource19.data,
			Group4Resource20.data, Group4Resource21.data, Group4Resource22.data, Group4Resource23.data,
			Group4Resource24.data, Group4Resource25.data, Group4Resource26.data, Group4Resource27.data,
			Group4Resource28.data, Group4Resource29.data, Group4Resource30.data, Group4Resource31.data,
			Group4Resource32.data, Group4Resource33.data, Group4Resource34.data, Group4Resource35.data,
			Group4Resource36.data, Group4Resource37.data, Group4Resource38.data, Group4Resource39.data,
			Group4Resource40.data, Group4Resource41.data, Group4Resource42.data, Group4Resource43.data,
			Group4Resource44.data, Group4Resource45.data, Group4Resource46.data, Group4Resource47.data,
			Group4Resource48.data, Group4Resource49.data, Group4Resource50.data, Group4Resource51.data,
			Group4Resource52.data, Group4Resource53.data, Group4Resource54.data, Group4Resource55.data,
			Group4Resource56.data, Group4Resource57.data, Group4Resource58.data, Group4Resource59.data,
			Group4Resource60.data, Group4Resource61.data, Group4Resource62.data, Group4Resource63.data,
			Group4Resource64.data, Group4Resource65.data, Group4Resource66.data, Group4Resource67.data,
			Group4Resource68.data, Group4Resource69.data, Group4Resource70.data, Group4Resource71.data,
			Group4Resource72.data, Group4Resource73.data, Group4Resource74.data, Group4Resource75.data,
			Group4Resource76.data, Group4Resource77.data, Group4Resource78.data, Group4Resource79.data,
			Group4Resource80.data
	};

}
