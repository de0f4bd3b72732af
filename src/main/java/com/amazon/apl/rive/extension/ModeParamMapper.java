package com.amazon.apl.rive.extension;

/**
 * ParamMapper for string properties whose values have typed Rive equivalents.
 * For example, {@code direction: "forward"} maps to {@code DirectionType.Forward};
 * {@code loop: "loop"} maps to {@code LoopType.Loop}.
 *
 * <p>Selects which {@link RiveSdkTypeMapper} method to call via an int discriminator.
 */
public final class ModeParamMapper implements RiveAnimationController.ParamMapper {

    // Discriminator value for loop mapping; any other value maps direction
    static final int CONVERT_LOOP = 0;

    /** Discriminator identifying which RiveSdkTypeMapper method to call. */
    public final int mKind;

    public ModeParamMapper(int kind) {
        mKind = kind;
    }

    @Override
    public final Object map(String value) {
        // Only CONVERT_LOOP selects loop mapping; every other kind, including unknown values, maps
        // a direction.
        switch (mKind) {
            case CONVERT_LOOP:
                return RiveSdkTypeMapper.mapLoop(value);
            default:
                return RiveSdkTypeMapper.mapDirection(value);
        }
    }
}
