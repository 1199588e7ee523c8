/*
 * Mutable holder for one episode: seven public strings, each null until assigned.
 */
package ro.garroren.tvrplus;

public class LatestEpisode {

    public String episodeId;
    public String showId;
    public String showTitle;
    public String editionTitle;
    public String editionDate;
    public String imageUrl;
    public String videoUrl;
}
