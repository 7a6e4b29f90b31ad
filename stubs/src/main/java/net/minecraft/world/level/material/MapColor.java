// Stand-in for Minecraft's net.minecraft.world.level.material.MapColor (1.20.1), written for this project: the map
// colour of a block (id and RGB).
package net.minecraft.world.level.material;

public final class MapColor {
    private static final MapColor[] BY_ID = new MapColor[64];

    public static final MapColor f_283808_ = new MapColor(0, 0);
    public static final MapColor f_283824_ = new MapColor(1, 8368696);
    public static final MapColor f_283761_ = new MapColor(2, 16247203);
    public static final MapColor f_283811_ = new MapColor(3, 13092807);
    public static final MapColor f_283913_ = new MapColor(4, 16711680);
    public static final MapColor f_283828_ = new MapColor(5, 10526975);
    public static final MapColor f_283906_ = new MapColor(6, 10987431);
    public static final MapColor f_283915_ = new MapColor(7, 31744);
    public static final MapColor f_283942_ = new MapColor(8, 16777215);
    public static final MapColor f_283762_ = new MapColor(10, 9923917);
    public static final MapColor f_283947_ = new MapColor(11, 7368816);
    public static final MapColor f_283864_ = new MapColor(12, 4210943);
    public static final MapColor f_283825_ = new MapColor(13, 9402184);
    public static final MapColor f_283772_ = new MapColor(14, 16776437);
    public static final MapColor f_283784_ = new MapColor(15, 14188339);
    public static final MapColor f_283748_ = new MapColor(28, 10040115);
    public static final MapColor f_283832_ = new MapColor(29, 1644825);

    public final int f_283871_;
    public final int f_283805_;

    private MapColor(int id, int col) {
        this.f_283805_ = id;
        this.f_283871_ = col;
        BY_ID[id] = this;
    }

    /**
     * Only a few of the game's map colours exist here, so most ids that name a colour in the game
     * give the id-0 colour instead.
     */
    public static MapColor m_284175_(int id) {
        MapColor c = id >= 0 && id < BY_ID.length ? BY_ID[id] : null;
        return c == null ? f_283808_ : c;
    }
}
