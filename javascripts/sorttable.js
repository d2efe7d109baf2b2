/* Sorts a table of class "sortable" by the column whose header cell is clicked; a second click on
   the same column reverses the order. The first row is the header. */
function sortColumn(table, column) {
  var rows = [];
  for (var i = 1; i < table.rows.length; i++) {
    rows.push(table.rows[i]);
  }
  var descending = table.getAttribute("data-sorted") == String(column);
  rows.sort(function (a, b) {
    var x = a.cells[column] ? a.cells[column].textContent.toLowerCase() : "";
    var y = b.cells[column] ? b.cells[column].textContent.toLowerCase() : "";
    return (x < y ? -1 : (x > y ? 1 : 0)) * (descending ? -1 : 1);
  });
  table.setAttribute("data-sorted", descending ? "" : String(column));
  for (var j = 0; j < rows.length; j++) {
    rows[j].parentNode.appendChild(rows[j]);
  }
}
window.addEventListener("load", function () {
  var tables = document.getElementsByClassName("sortable");
  for (var t = 0; t < tables.length; t++) {
    var table = tables[t];
    if (table.rows.length == 0) continue;
    var header = table.rows[0].cells;
    for (var c = 0; c < header.length; c++) {
      header[c].style.cursor = "pointer";
      header[c].onclick = (function (tbl, col) {
        return function () { sortColumn(tbl, col); };
      })(table, c);
    }
  }
});
