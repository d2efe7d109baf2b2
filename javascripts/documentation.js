/* Folding in the published documentation and guideline pages. Each function gets the element
   whose id the page names (Section<n>, Expand<n>, Collapse<n>, table<n>, list<n>, ...). */
function swapClass(element, first, second) {
  if (element) {
    element.className = (element.className == first) ? second : first;
  }
}
function foldSection(section) { swapClass(section, "section_expanded", "section_collapsed"); }
function switchButton(button) { swapClass(button, "visible_button", "hidden_button"); }
function switchTable(table) { swapClass(table, "table-opened", "table-closed"); }
function switchList(list) { swapClass(list, "list-opened", "list-closed"); }
