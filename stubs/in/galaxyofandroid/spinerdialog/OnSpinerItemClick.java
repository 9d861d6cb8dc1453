// Stand-in for SpinnerDialog's OnSpinerItemClick: the chosen item and its position in the full list.
package in.galaxyofandroid.spinerdialog;

public interface OnSpinerItemClick {
    void onClick(String item, int position);
}
