/*
 * Scores a four-question self-check and turns it into guidance for the day. The questions list
 * pairs every answer option with one QualityTendency. Evaluate receives only those tendencies,
 * counts them and picks one dominant tendency. It then returns a fixed StateGuidanceResult for
 * that tendency, with texts on food, a herb and a breathing exercise. The object holds no mutable
 * state, so evaluate gives the same result for the same answers no matter when it is called.
 */
package com.example.domain

/**
 * As a Kotlin object, questions is built once, on first access, and shared by all callers.
 */
object StateAdvisorEngine {

    /**
     * Four questions, each with four options always ordered MOVEMENT_DRYNESS, HEAT_INTENSITY,
     * HEAVINESS_STAGNATION, SERENE_BALANCE, so every question offers one option per tendency.
     * Evaluate sees only the third argument of each option: changing it changes scoring, while ids
     * and texts have no effect on the result.
     */
    val questions = listOf(
        AdvisorQuestion(
            id = "digestion",
            category = "Digestión",
            prompt = "¿Cómo percibes tu apetito y digestión en las últimas horas?",
            options = listOf(
                AdvisorOption("dig_var", "Irregular, con gases o tendencia a olvidar comidas", QualityTendency.MOVEMENT_DRYNESS),
                AdvisorOption("dig_hot", "Hambre intensa, sensación de calor o acidez leve", QualityTendency.HEAT_INTENSITY),
                AdvisorOption("dig_slow", "Digestión lenta, pesadez o poca hambre al despertar", QualityTendency.HEAVINESS_STAGNATION),
                AdvisorOption("dig_bal", "Apetito claro y digestión ligera sin molestias", QualityTendency.SERENE_BALANCE)
            )
        ),
        AdvisorQuestion(
            id = "temperature",
            category = "Temperatura percibida",
            prompt = "¿Qué sensación térmica y de humedad predomina hoy en tu cuerpo?",
            options = listOf(
                AdvisorOption("temp_dry", "Manos o pies fríos, piel seca o sensibilidad al viento", QualityTendency.MOVEMENT_DRYNESS),
                AdvisorOption("temp_warm", "Calor corporal, sed marcada o preferencia por lo fresco", QualityTendency.HEAT_INTENSITY),
                AdvisorOption("temp_damp", "Sensación de humedad, pesadez corporal o congestión", QualityTendency.HEAVINESS_STAGNATION),
                AdvisorOption("temp_bal", "Temperatura cómoda y equilibrada", QualityTendency.SERENE_BALANCE)
            )
        ),
        AdvisorQuestion(
            id = "mind",
            category = "Ritmo mental",
            prompt = "¿Cómo se siente el ritmo de tus pensamientos hoy?",
            options = listOf(
                AdvisorOption("mind_fast", "Disperso, acelerado o saltando entre muchas tareas", QualityTendency.MOVEMENT_DRYNESS),
                AdvisorOption("mind_sharp", "Muy enfocado pero con tensión, prisa o irritabilidad", QualityTendency.HEAT_INTENSITY),
                AdvisorOption("mind_slow", "Nublado, lento o con dificultad para iniciar acciones", QualityTendency.HEAVINESS_STAGNATION),
                AdvisorOption("mind_calm", "Presente, claro y con margen de calma", QualityTendency.SERENE_BALANCE)
            )
        ),
        AdvisorQuestion(
            id = "rest",
            category = "Descanso",
            prompt = "¿Cómo sentiste tu último descanso nocturno?",
            options = listOf(
                AdvisorOption("rest_light", "Sueño ligero, despertares frecuentes o mente activa", QualityTendency.MOVEMENT_DRYNESS),
                AdvisorOption("rest_warm", "Descanso corto, calor nocturno o sueños intensos", QualityTendency.HEAT_INTENSITY),
                AdvisorOption("rest_heavy", "Dormí muchas horas pero amanecí con letargo", QualityTendency.HEAVINESS_STAGNATION),
                AdvisorOption("rest_good", "Profundo y reparador al despertar", QualityTendency.SERENE_BALANCE)
            )
        )
    )

    /**
     * Map keys are never read, so only how often each tendency appears matters. Each key holds one
     * answer, and a question with no entry adds nothing. An empty map yields SERENE_BALANCE.
     */
    fun evaluate(answers: Map<String, QualityTendency>): StateGuidanceResult {
        // Tallies answers per tendency. For example, two HEAT_INTENSITY, one MOVEMENT_DRYNESS and
        // one SERENE_BALANCE give {HEAT_INTENSITY=2, MOVEMENT_DRYNESS=1, SERENE_BALANCE=1}. A
        // tendency that was never chosen is absent rather than zero.
        val counts = answers.values.groupingBy { it }.eachCount()
        // Balanced answers are dropped here, so balance can win only through the else branch below
        // and never by plurality.
        val tendenciesCount = counts.filter { it.key != QualityTendency.SERENE_BALANCE }

        // Three or more balanced answers override any other tendency
        val dominant = if (tendenciesCount.isNotEmpty() && (counts[QualityTendency.SERENE_BALANCE] ?: 0) < 3) {
            // The highest count wins, and on a tie maxByOrNull keeps the first maximal entry in
            // the map's iteration order. For example, two SERENE_BALANCE plus two HEAT_INTENSITY
            // still give HEAT_INTENSITY, because balance needs three answers to win.
            tendenciesCount.maxByOrNull { it.value }?.key ?: QualityTendency.SERENE_BALANCE
        } else {
            // Reached when the map is empty, when every answer is balanced, or when at least three
            // answers are SERENE_BALANCE, e.g. three balanced and one HEAVINESS_STAGNATION.
            QualityTendency.SERENE_BALANCE
        }

        // The when covers every enum constant without an else, so adding a QualityTendency
        // constant breaks compilation until a branch is added here. Arguments are positional, so
        // their order must match the StateGuidanceResult constructor.
        return when (dominant) {
            // The opening phrase ends in a space and is followed by the tendency label. The
            // lowercase herb key pairs with its display name, and the breathing key pairs with its
            // title.
            QualityTendency.MOVEMENT_DRYNESS -> StateGuidanceResult(
                dominant,
                "Hoy predomina ",
                "movimiento y sequedad",
                "Tu cuerpo y mente piden anclaje, calidez y menos prisa. No es un defecto ni una etiqueta fija: simplemente una invitación a bajar el ritmo hoy.",
                "Elige platos tibios, húmedos y reconfortantes (sopas, guisos suaves, avena cocida o verduras asadas con un toque de ghee o aceite de oliva) y evita comidas frías o secas de paso.",
                "manzanilla",
                "Manzanilla",
                "Acompaña el sistema nervioso con suavidad y reconforta el abdomen al final del día.",
                "equilibrio",
                "Respiración coherente (5.5s – 5.5s)",
                "Un ritmo continuo y sin retenciones forzadas aporta tierra y serenidad."
            )
            // Same argument layout, but with the only breathing key not shared with another
            // branch.
            QualityTendency.HEAT_INTENSITY -> StateGuidanceResult(
                dominant,
                "Hoy predomina ",
                "calor e intensidad",
                "Hay mucha energía de enfoque y temperatura activa. Conviene ofrecer frescura, pausas reales entre compromisos y sabores gentiles.",
                "Prefiere alimentos frescos y jugosos de temporada, hojas verdes, pepino o calabacín suave; reduce hoy el picante intenso, el exceso de café y las comidas muy ácidas.",
                "hinojo",
                "Hinojo dulce",
                "Alivia la digestión y aporta frescura aromática sin apagar tu fuego natural.",
                "calma",
                "Calma y descanso (4-7-8)",
                "La exhalación larga libera tensión acumulada y enfría la prisa mental."
            )
            // The only branch whose breathing text suggests a 10-minute walk afterwards.
            QualityTendency.HEAVINESS_STAGNATION -> StateGuidanceResult(
                dominant,
                "Hoy predomina ",
                "pesadez y quietud",
                "Tu ritmo hoy se siente más denso o lento. En lugar de exigirte con rigidez, acompaña al cuerpo con ligereza, calidez y movimiento suave.",
                "Opta por platos sencillos, tibios y especiados (caldos ligeros, vegetales salteados con comino o jengibre) y escucha el hambre real antes de repetir porción.",
                "jengibre",
                "Jengibre fresco",
                "Despierta el fuego digestivo con calidez y aligera la sensación de embotamiento.",
                "pausa",
                "Pausa laboral cuadrada (4-4-4-4)",
                "Oxigena con claridad y despeja la mente en pocos minutos, ideal antes de caminar 10 minutos."
            )
            // Uses a different opening verb and shares its breathing key and title with
            // MOVEMENT_DRYNESS, differing only in the final text.
            QualityTendency.SERENE_BALANCE -> StateGuidanceResult(
                dominant,
                "Hoy percibes ",
                "equilibrio sereno",
                "Tus señales de digestión, temperatura y descanso muestran armonía. El mejor cuidado hoy es sostener la sencillez y disfrutar tus comidas con presencia.",
                "Mantén tus horarios habituales con alimentos frescos de estación, buena hidratación tibia o al tiempo y una cena ligera antes de oscurecer.",
                "comino",
                "Comino entero",
                "Una infusión suave de comino o mezcla CCF sostiene la asimilación cotidiana sin alterar tu balance.",
                "equilibrio",
                "Respiración coherente (5.5s – 5.5s)",
                "Tres minutos de pausa amable preservan la claridad y el bienestar de hoy."
            )
        }
    }
}
