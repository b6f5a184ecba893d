/*
 * Empty class that declares no fields or methods.
 */
package dino.EasyPay.UI.CustomWidget;

public class PlaceholderItem
{
}
