// Stand-in for Minecraft's net.minecraft.world.InteractionResultHolder (1.20.1), written for this project: a result with the object it concerns.
package net.minecraft.world;

public class InteractionResultHolder<T> {
    private final InteractionResult result;
    private final T object;

    public InteractionResultHolder(InteractionResult result, T object) {
        this.result = result;
        this.object = object;
    }

    /** getResult */
    public InteractionResult m_19089_() {
        return result;
    }

    /** getObject */
    public T m_19095_() {
        return object;
    }

    /** success */
    public static <T> InteractionResultHolder<T> m_19090_(T object) {
        return new InteractionResultHolder<>(InteractionResult.SUCCESS, object);
    }

    /** consume */
    public static <T> InteractionResultHolder<T> m_19096_(T object) {
        return new InteractionResultHolder<>(InteractionResult.CONSUME, object);
    }

    /** pass */
    public static <T> InteractionResultHolder<T> m_19098_(T object) {
        return new InteractionResultHolder<>(InteractionResult.PASS, object);
    }

    /** fail */
    public static <T> InteractionResultHolder<T> m_19100_(T object) {
        return new InteractionResultHolder<>(InteractionResult.FAIL, object);
    }

    /** sidedSuccess */
    public static <T> InteractionResultHolder<T> m_19092_(T object, boolean clientSide) {
        return clientSide ? m_19090_(object) : m_19096_(object);
    }

    @Override
    public String toString() {
        return result + "[" + object + "]";
    }
}
