package reflect

/**
 * Marks a container of declarations.
 */
interface DeclarationContainer
