/*
 * Plain holder of the tip's short and detailed texts and its action.
 */
package com.tormelin.beandata.response;

/**
 * The VIP "unlock at once" tip.
 */
public class SpeedDescriptionInfo {
    public String description;
    public String speedDetailedDescription;
    public String ndAction;
}
