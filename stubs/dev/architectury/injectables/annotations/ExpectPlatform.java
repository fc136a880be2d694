// Stand-in for Architectury's @ExpectPlatform (its transformer already ran on Platform).
package dev.architectury.injectables.annotations;

public @interface ExpectPlatform {
    @interface Transformed {
    }
}
