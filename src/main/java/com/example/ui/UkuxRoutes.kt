/*
 * Gathers route strings as compile-time constants, one per screen; every value is distinct, so
 * each string picks out a single destination.
 */
package com.example.ui

object UkuxRoutes {
    const val ROUTE_HOME = "home"
    const val ROUTE_APOTHECARY = "apothecary"
    const val ROUTE_PRANAYAMA = "pranayama"
    const val ROUTE_RHYTHM = "rhythm_calculator"
    const val ROUTE_STATE_ADVISOR = "state_advisor"
    const val ROUTE_AGNI_JOURNAL = "agni_journal"
    const val ROUTE_HYDRATION_TIMER = "hydration_timer"
    const val ROUTE_SEARCH = "global_search"
    const val ROUTE_MENU = "menu_settings"
}
