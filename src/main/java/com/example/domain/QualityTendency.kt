/*
 * Lists four body-state tendencies that advisor answers are counted into.
 */
package com.example.domain

enum class QualityTendency {
    MOVEMENT_DRYNESS,
    HEAT_INTENSITY,
    HEAVINESS_STAGNATION,
    SERENE_BALANCE
}
