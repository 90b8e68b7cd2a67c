/*
 * Holds a grid cell position as a column and row, with an optional integer tag; the board argument
 * is ignored.
 */
package ZenneBex;

final class Point {

    int col;
    int row;
    int tag;

    public Point(BoardScreen board, int col, int row) {

        this.col = col;
        this.row = row;
        
    }

    public Point(BoardScreen board, int col, int row, int tag) {

        this.col = col;
        this.row = row;
        this.tag = tag;
    }
}
