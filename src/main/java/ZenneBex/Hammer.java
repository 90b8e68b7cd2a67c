/*
 * Holds the grid position, pixel position and motion values of one piece on a board of square
 * cells that are cellSize pixels wide. The constructor derives the pixel coordinates and speed
 * from the grid cell. reset() restores the counters and lifts pixelY above the cell, and stop()
 * snaps the piece back onto its cell and halts it.
 */
package ZenneBex;

public final class Hammer {

    GameCanvas game;
    boolean busy;
    boolean ready;
    int animFrame;
    int firedPower;
    public int kind;
    public int pixelX;
    public int pixelY;
    public int stepX;
    public int stepY;
    public int maxFrames;
    public int maxStates;
    public int speed;
    public int power;
    public int highlight;
    public int cellSize;
    public int delay;
    public int col;
    public int row;
    public int gapX = 8;
    public int gapY = 9;
    public int direction;
    public int hammerFrame;
    public int cursorDelay;
    int gravity = 3;

    public Hammer(GameCanvas game, int kind, int col, int row, int cellSize) {
        this.busy = false;
        this.game = game;
        this.cellSize = cellSize;
        this.col = col;
        this.row = row;
        this.pixelX = col * this.cellSize;
        this.pixelY = row * this.cellSize;
        this.stepX = this.cellSize;
        this.stepY = this.cellSize;
        this.maxFrames = 9;
        this.maxStates = 11;
        // Moves a quarter of a cell per step, e.g. 10 pixels for a 40-pixel cell.
        this.speed = this.cellSize / 4;
        this.reset(kind);
    }

    public final void reset(int kind) {
        this.kind = kind;
        this.power = 0;
        this.delay = 10;
        this.busy = false;
        this.ready = true;
        this.firedPower = 0;
        this.highlight = 0;
        this.animFrame = 0;
        this.hammerFrame = 0;
        this.cursorDelay = 0;
        this.direction = -2;
        // Subtracts cellSize*(col+9) from the current pixelY, e.g. 40*(2+9)=440 pixels for col 2.
        // Repeated calls lift the piece further unless stop() first restores the grid position.
        this.pixelY -= this.cellSize * 6 + this.cellSize * (this.col + 3);
    }

    public final void stop() {
        this.pixelX = this.col * this.cellSize;
        this.pixelY = this.row * this.cellSize;
        this.speed = 0;
        this.direction = 0;
    }
}
