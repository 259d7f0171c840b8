/*
 * Loads two read-only lists from bundled JSON assets on the IO dispatcher and keeps each list in
 * memory after its first successful parse. Both loaders follow the same path: open the asset, read
 * the whole text, parse a JSON array, map each object to a model, then store the result in a
 * volatile field that later calls return directly. No lock guards the check, so two concurrent
 * first calls can each parse the asset and each assign the field.
 */
package com.example.data.local

import android.content.Context
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray

class StaticContentRepository(private val context: Context) {
    
    // Cache for reading
    @Volatile private var cachedApothecary: List<ApothecaryItem>? = null
    @Volatile private var cachedGlossary: List<GlossaryEntry>? = null

    /**
     * Any missing required key, such as "id" or "precauciones", makes getString throw a
     * JSONException. In that case nothing is cached, and the next call reads the asset again.
     * Optional keys fall back to defaults: "INFUSION", 5 minutes and the default proportion text.
     */
    suspend fun loadApothecary(): List<ApothecaryItem> = withContext(Dispatchers.IO) {
        cachedApothecary?.let { return@withContext it }
        
        val inputStream: InputStream = context.assets.open("boticario.json")
        val jsonString = inputStream.bufferedReader().use { it.readText() }
        val jsonArray = JSONArray(jsonString)
        
        val list = mutableListOf<ApothecaryItem>()
        for (i in 0 until jsonArray.length()) {
            val obj = jsonArray.getJSONObject(i)
            
            // Carga segura de necesidades (por si falta en algún objeto)
            val necesidadesArr = obj.optJSONArray("necesidades")
            // An absent "necesidades" array gives an empty list for that item instead of failing
            // the whole load.
            val necesidadesList = mutableListOf<String>()
            if (necesidadesArr != null) {
                for (j in 0 until necesidadesArr.length()) {
                    necesidadesList.add(necesidadesArr.getString(j))
                }
            }
            
            list.add(
                ApothecaryItem(
                    id = obj.getString("id"),
                    nombre = obj.getString("nombre"),
                    nombreBotanico = obj.getString("nombreBotanico"),
                    categoria = obj.getString("categoria"),
                    resumen = obj.getString("resumen"),
                    perfilTradicional = obj.getString("perfilTradicional"),
                    necesidades = necesidadesList,
                    preparacionCasera = obj.getString("preparacionCasera"),
                    tipoPreparacion = PreparationType.fromKey(obj.optString("tipoPreparacion", "INFUSION")),
                    minutosReposo = obj.optInt("minutosReposo", 5),
                    proporcionPorTaza = obj.optString("proporcionPorTaza", "1 cdta por 250 ml"),
                    precauciones = obj.getString("precauciones")
                )
            )
        }
        
        // A read-only copy is cached, so callers never share the mutable builder list.
        cachedApothecary = list.toList()
        cachedApothecary!!
    }

    suspend fun loadGlossary(): List<GlossaryEntry> = withContext(Dispatchers.IO) {
        cachedGlossary?.let { return@withContext it }
        
        val inputStream: InputStream = context.assets.open("glosario.json")
        val jsonString = inputStream.bufferedReader().use { it.readText() }
        val jsonArray = JSONArray(jsonString)
        
        val list = mutableListOf<GlossaryEntry>()
        for (i in 0 until jsonArray.length()) {
            val obj = jsonArray.getJSONObject(i)
            
            list.add(
                GlossaryEntry(
                    id = obj.getString("id"),
                    termino = obj.getString("termino"),
                    letra = obj.getString("letra"),
                    categoria = obj.getString("categoria"),
                    definicion = obj.getString("definicion")
                )
            )
        }
        
        // Sorting uses plain String ordering, which is case-sensitive. For example, "Zumo" comes
        // before "agua", and accented capitals such as "Á" come after "Z".
        cachedGlossary = list.sortedBy { it.termino }
        cachedGlossary!!
    }
}
