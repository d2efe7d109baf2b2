/* Folding of the tree in the contents (explorer) frame: a section item is opened or closed and
   its plus and minus buttons change places. */
function fold(section) {
  if (section) {
    section.className = (section.className == "opened") ? "closed" : "opened";
  }
}
function changeOnOff(button) {
  if (button) {
    button.className = (button.className == "on") ? "off" : "on";
  }
}
