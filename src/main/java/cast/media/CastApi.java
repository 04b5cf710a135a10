package cast.media;

/**
 * One call to the cast service, whose result the dispatch callbacks complete.
 */
public class CastApi {
}
