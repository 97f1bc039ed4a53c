/**
 * Base of the image loaders; it holds nothing of its own.
 */
public abstract class ImageBase {
}
