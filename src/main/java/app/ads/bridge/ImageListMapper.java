package app.ads.bridge;

import java.util.ArrayList;

public final class ImageListMapper implements TransformFunction {
    public static final TransformFunction instance = new ImageListMapper();

    @Override
    public final Object apply(Object value) {
        ArrayList images = (ArrayList) value;
        // An empty list maps to null, not to a CompositeResult, so callers must handle null.
        if (images.isEmpty()) {
            return null;
        }
        return new CompositeResult(images, 1);
    }
}
