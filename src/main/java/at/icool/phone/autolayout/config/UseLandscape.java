package at.icool.phone.autolayout.config;

/**
 * $desc This is a interface which hand set the screen useLandscape
 */
public interface UseLandscape
{

}
