/*
 * Describes one cut piece: its grid cell, the shape of each side, and its bitmap. Edge.reversed
 * gives the shape that a neighbour's touching side must have.
 */
package com.d.jigsaw.puzzles

import android.graphics.Bitmap

enum class Edge {
  Plain, Bump, Hole;

  /** The same edge seen from the neighbour's side: a Bump there is a Hole here. */
  fun reversed() = when (this) {
    Plain -> Plain
    Bump -> Hole
    Hole -> Bump
  }
}

data class Edges(val top: Edge, val right: Edge, val bottom: Edge, val left: Edge)

/**
 * row and column count from 0 at the top left, as PuzzleVc places pieces by column times cell
 * width and row times cell height.
 */
data class PuzzlePiece(val row: Int, val column: Int, val edges: Edges, val bitmap: Bitmap)
