<?xml version="1.0" encoding="UTF-8"?>
<!-- Stand-in data of the iBASE server: the stylesheet of the store-audit observation field (TRANSFORM_OBSERV_DATA). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="html" omit-xml-declaration="yes"/>
	<xsl:template match="/audit">
		<table class="observation">
			<tr><th>Check</th><th>Finding</th></tr>
			<xsl:for-each select="check">
				<tr><td><xsl:value-of select="@name"/></td><td><xsl:value-of select="."/></td></tr>
			</xsl:for-each>
		</table>
	</xsl:template>
</xsl:stylesheet>
