/*
 * String constants naming the Pivotshare integration and its subscription type.
 */
package com.brideno.core;

public class IntegrationPivotshare {
    public static final String PIVOT_SHARE = "Pivotshare";
    public static final String SUBSCRIPTION = "subscription";
}
