package ZenneBex;

public final class Hammer {

    GameCanvas game;
    boolean busy;
    boolean ready;
    int animFrame;
    int animTimer;
    public int level;
    public int pixelX;
    public int pixelY;
    public int stepX;
    public int stepY;
    public int maxFrames;
    public int maxStates;
    public int speed;
    public int moveIndex;
    public int highlight;
    public int cellSize;
    public int delay;
    public int col;
    public int row;
    public int gapX = 8;
    public int gapY = 9;
    public int direction;
    public int selectedRow;
    public int selectedCol;
    int moves = 3;

    public Hammer(GameCanvas game, int level, int cols, int rows, int cellSize) {
        this.busy = false;
        this.game = game;
        this.cellSize = cellSize;
        this.col = cols;
        this.row = rows;
        this.pixelX = cols * this.cellSize;
        this.pixelY = rows * this.cellSize;
        this.stepX = this.cellSize;
        this.stepY = this.cellSize;
        this.maxFrames = 9;
        this.maxStates = 11;
        this.speed = this.cellSize / 4;
        this.reset(level);
    }

    public final void reset(int level) {
        this.level = level;
        this.moveIndex = 0;
        this.delay = 10;
        this.busy = false;
        this.ready = true;
        this.animTimer = 0;
        this.highlight = 0;
        this.animFrame = 0;
        this.selectedRow = 0;
        this.selectedCol = 0;
        this.direction = -2;
        this.pixelY -= this.cellSize * 6 + this.cellSize * (this.col + 3);
    }

    public final void stop() {
        this.pixelX = this.col * this.cellSize;
        this.pixelY = this.row * this.cellSize;
        this.speed = 0;
        this.direction = 0;
    }
}
