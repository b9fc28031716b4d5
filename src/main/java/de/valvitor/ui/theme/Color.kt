/*
 * Named colors that the screens use directly rather than through a color scheme.
 */
package de.valvitor.ui.theme

import androidx.compose.ui.graphics.Color

val primary100 = Color(0xFFDBEAFE)
val primary600 = Color(0xFF2563EB)

val accent100 = Color(0xFFF1F5F9)
val accent500 = Color(0xFF64748B)
val accent700 = Color(0xFF334155)
val accent900 = Color(0xFF0F172A)
