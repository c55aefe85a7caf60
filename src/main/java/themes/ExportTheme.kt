/*
 * Lists the export styles; the trailing comment on each constant matches its ordinal.
 */
package themes

enum class ExportTheme {
    CLASSIC, // 0
    DARK_1, // 1
    DARK_2, // 2
    ELEGANT, // 3
    IOS, // 4
    PDF // 5
}
