/*
 * The screens passed to MainActivity.show, with None as an extra value.
 */
package com.d.jigsaw.app

enum class Screen {
    Start, Gallery, Puzzle, None
}
