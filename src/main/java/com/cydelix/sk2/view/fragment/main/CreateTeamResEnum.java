/*
 * Outcomes of the check that runs before a team chat opens.
 */
package com.cydelix.sk2.view.fragment.main;

public enum CreateTeamResEnum {

    GetServiceAccountError,
    ServiceAccountNull,
    CreateTeam,
    OK,

}
