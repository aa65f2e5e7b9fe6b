/*
 * Immutable holder of one team id, fixed at construction, with no getter or setter.
 */
package com.cydelix.sk2.entry.param;

/**
 * Function:服务团对象
 */
public class ServiceTeam {

    public ServiceTeam(final String teamId) {
        this.teamId = teamId;
    }

    private final String teamId;
}
